/*
 * Holds the login user profile, mapped from JSON keys by Gson's SerializedName, and flattens it
 * into an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the
 * same order, since a Parcel is read back by position. Security groups are nested, each written
 * and read by UserSecurityGroup itself, and the two derived properties classify the user's role
 * from them.
 */
package com.obnenor.mobile.data.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName as b

data class UserLoginResponse(
    @b("emailAddress") val email: String? = "",
    @b("username") val userName: String? = "",
    @b("firstName") val firstName: String = "",
    @b("lastName") val lastName: String = "",
    @b("oldPassword") val oldPassword: String? = "",
    @b("confirmPassword") val confirmPassword: String? = "",
    @b("phoneNumber") val phoneNumber: String? = "",
    @b("organizationSos") val organizationSos: String? = "",
    @b("userCanChangeSettings") val userCanChangeSettings: Boolean = true,
    @b("securityGroupDtos") val securityGroups: ArrayList<UserSecurityGroup>? = arrayListOf(),
    @b("alertSettingGroupNames") val alertSettingGroupNames: Array<String>? = arrayOf()
) : Parcelable {

    // Security group ids 1 to 4 count as manager groups
    val isManager get() = securityGroups?.any { it.securityGroupId in 1..4 }
        ?: false

    /**
     * Only the first group is checked, against two exact names; a null or empty list gives false.
     */
    val isOrganizationOwnerOrSystemAdministrator: Boolean get() {
        return securityGroups?.firstOrNull() != null
                && ((securityGroups?.firstOrNull()?.groupName == "Organization Owner")
                || (securityGroups?.firstOrNull()?.groupName == "System Administrator")
                )
    }

    /**
     * Reordering these writes without changing createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(userName)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(oldPassword)
        parcel.writeString(confirmPassword)
        parcel.writeString(phoneNumber)
        parcel.writeString(organizationSos)
        // Stored as 1 or 0 and read back as != 0.
        parcel.writeInt(if (userCanChangeSettings) 1 else 0)
        // Presence flag, then size and each group
        if (securityGroups == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For two groups the stream holds 1, 2, then each group's own fields, which lets the
            // reader size its list and loop.
            parcel.writeInt(securityGroups.size)
            for (group in securityGroups) {
                group.writeToParcel(parcel, flags)
            }
        }
        parcel.writeStringArray(alertSettingGroupNames)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLoginResponse> {
        override fun createFromParcel(parcel: Parcel): UserLoginResponse {
            // firstName and lastName are forced non-null because they were written from non-null
            // properties.
            return UserLoginResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    // A 0 flag restores null, which stays distinct from an empty list, written as
                    // 1 then 0.
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<UserSecurityGroup>(size).apply {
                        repeat(size) { add(UserSecurityGroup.CREATOR.createFromParcel(parcel)) }
                    }
                },
                parcel.createStringArray()
            )
        }

        override fun newArray(size: Int): Array<UserLoginResponse?> {
            return arrayOfNulls(size)
        }
    }
}
