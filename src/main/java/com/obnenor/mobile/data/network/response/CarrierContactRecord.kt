/*
 * Gson-mapped contact record; isSelected sits outside the constructor, so equality, hashing and
 * copies ignore it.
 */
package com.obnenor.mobile.data.network.response

import com.google.gson.annotations.SerializedName as b

data class CarrierContactRecord(
    @b("firstName") var firstName: String? = "",
    @b("lastName") var lastName: String? = "",
    @b("phoneNumber") private var phoneNumber: String? = "",
    @b("securityGroupDtos") val securityGroups: ArrayList<UserSecurityGroup>? = arrayListOf(),
    @b("alertSettingGroupNames") val alertSettingGroupNames: List<String>
) {
    var isSelected: Boolean = false

    fun getPhoneNumber(): String? = phoneNumber

    /**
     * Shares the same list instances and resets isSelected to false.
     */
    fun duplicate() = CarrierContactRecord(firstName, lastName, phoneNumber, securityGroups, alertSettingGroupNames)

    val displayName: String
        get() = "${firstName ?: ""} ${lastName ?: ""}"

    val groupName: String?
        get() {
            return securityGroups?.let {
                it.firstOrNull()?.groupName
            }
        }
}
