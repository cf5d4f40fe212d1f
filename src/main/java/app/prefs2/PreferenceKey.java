/*
 * Names the saved preference entries, and each constant carries the string key its value is stored
 * under. Some keys differ from the constant name: UserFirstName uses "FirstName", UserLastName
 * uses "LastName", AppName has its own value, and three keys start in lowercase. Lookups should
 * therefore use getKey and not name().
 */
package app.prefs2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PreferenceKey {

    AppName("AlertGps"),
    InitialLaunchFlag("InitialLaunchFlag"),
    PowerButtonsSOSSettings("PowerButtonsSOSSettings"),
    IsUserManager("IsUserManager"),
    Imei("Imei"),
    AskedPermissions("AskedPermissions"),
    ReportingSettings("ReportingSettings"),
    UserList("UserList"),
    RegularReportingInterval("RegularReportingInterval"),
    UserEmail("UserEmail"),
    UserPassword("UserPassword"),
    PushNotificationsEnabled("PushNotificationsEnabled"),
    VibrationEnabled("VibrationEnabled"),
    UserPinCode("UserPinCode"),
    UserFirstName("FirstName"),
    UserLastName("LastName"),
    OrganizationSos("OrganizationSos"),
    CanChangeSettings("CanChangeSettings"),
    UserTimezone("UserTimezone"),
    CheckInEndTime("CheckInEndTime"),
    ManagerSelectedGroups("ManagerSelectedGroups"),
    ShowMissedCheckInAlert("ShowMissedCheckInAlert"),
    UseSosPhoneCall("UseSosPhoneCall"),
    AlertSettingGroupNames("AlertSettingGroupNames"),
    IsOrganizationOwnerOrSystemAdministrator("isOrganizationOwnerOrSystemAdministrator"),
    HadPreviousLogin("hadPreviousLogin"),
    FallDetectSettings("fallDetectSettings"),
    DeviceId("DeviceId");

    /**
     * Built once from values(), so getEntries returns the same list on every call instead of a new
     * array copy.
     */
    private static final EnumEntries<PreferenceKey> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String key;


    PreferenceKey(@NotNull String key) {
        this.key = key;
    }

    public static EnumEntries<PreferenceKey> getEntries() {
        return $ENTRIES;
    }

    /**
     * The stored string used as the key. Renaming a constant does not change it, but editing this
     * string changes which entry is looked up.
     */
    public String getKey() {
        return key;
    }
}
