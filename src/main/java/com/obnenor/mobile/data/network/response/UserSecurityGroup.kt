/*
 * Holds one security group, mapped from JSON by Gson and flattened into a Parcel so
 * UserLoginResponse can nest it. The nullable id is preceded by a 0 or 1 flag, since a plain int
 * cannot carry null.
 */
package com.obnenor.mobile.data.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName as b

class UserSecurityGroup(
    @b("securityGroupId") val securityGroupId: Int? = null,
    @b("groupName") val groupName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag before the id
        if (securityGroupId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(securityGroupId)
        }
        parcel.writeString(groupName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSecurityGroup> {
        override fun createFromParcel(parcel: Parcel): UserSecurityGroup {
            return UserSecurityGroup(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserSecurityGroup?> {
            return arrayOfNulls(size)
        }
    }
}
