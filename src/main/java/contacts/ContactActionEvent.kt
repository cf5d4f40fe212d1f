/*
 * Carries one contact action, its nullable contact and list position, to a listener.
 */
package contacts

import com.obnenor.mobile.data.network.response.CarrierContactRecord

class ContactActionEvent(val contact: CarrierContactRecord?, val type: ContactAction, val position: Int)
