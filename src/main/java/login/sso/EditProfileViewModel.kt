package login.sso

import app.dialog.BaseViewModel

/** LoginSsoFragment's own view model: the settings it reads; the login itself runs in LoginViewModel. */
class EditProfileViewModel : BaseViewModel()
