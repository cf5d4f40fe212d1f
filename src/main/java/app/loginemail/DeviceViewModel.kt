package app.loginemail

import app.dialog.BaseViewModel

/** LoginEmailFragment's own view model: the settings it reads; the login itself runs in LoginViewModel. */
class DeviceViewModel : BaseViewModel()
