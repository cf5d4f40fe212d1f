/*
 * Describes an alert zone with an optional list of outer coordinates, an optional center and
 * radius, and alert details, and makes it Parcelable so it can be passed between Android
 * components. Coordinate has its own Parcelable code, which the zone reuses for the list and the
 * center. writeToParcel and Creator.createFromParcel must keep the exact same field order.
 */
package com.obnenor.mobile.data.network.response

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

data class AlertZoneRecord(
    val id: String? = null,
    val name: String? = null,
    val outerCoordinatesList: ArrayList<Coordinate>?,
    val address: String? = null,
    val coordinate: Coordinate?,
    val radius: Double?,
    val alertLevel: Int? = null,
    val alertType: Int? = null,
    val alertNotes: String? = null,
): Parcelable {
    data class Coordinate(
        val x:Double,
        val y: Double
    ): Parcelable {
        /**
         * y becomes latitude and x longitude; for example Coordinate(x=10.0, y=50.0) gives
         * LatLng(50.0, 10.0).
         */
        fun latLng(): LatLng = LatLng(y,x)

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(x)
            out.writeDouble(y)
        }

        class Creator: Parcelable.Creator<Coordinate> {
            override fun createFromParcel(parcel: Parcel): Coordinate {
                // Kotlin evaluates arguments left to right, so the first double read is x,
                // matching the write order.
                return Coordinate(parcel.readDouble(), parcel.readDouble())
            }

            override fun newArray(size: Int): Array<Coordinate?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * Android looks up this static CREATOR field to rebuild a Coordinate from a Parcel.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Coordinate> = Creator()
        }
    }

    enum class ZoneType(val key: Int) {
        THREAT_ZONE(1),
        SMART_ZONE(2)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a 0/1 presence flag.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null itself, so strings need no presence flag.
        out.writeString(id)
        out.writeString(name)

        if(outerCoordinatesList == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            // The size comes before the elements so the reader knows how many to read; two points
            // write 1, 2, then four doubles.
            out.writeInt(outerCoordinatesList.size)
            outerCoordinatesList.forEach { it.writeToParcel(out,flags) }
        }

        out.writeString(address)

        if(coordinate == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            // Coordinate writes x then y, so the center adds two doubles after its flag.
            coordinate.writeToParcel(out, flags)
        }

        if(radius == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeDouble(radius)
        }

        if(alertLevel == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(alertLevel)
        }

        if(alertType == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(alertType)
        }

        out.writeString(alertNotes)

    }

    class Creator: Parcelable.Creator<AlertZoneRecord> {
        /**
         * Kotlin evaluates constructor arguments left to right, so each flag is read just before
         * its value; reordering either side shifts every later field.
         */
        override fun createFromParcel(source: Parcel): AlertZoneRecord {
            return AlertZoneRecord(
                source.readString(),
                source.readString(),
                if(source.readInt() == 0)
                    null
                else{
                    // The element count is used both as the list's starting capacity and as the
                    // loop bound.
                    val size = source.readInt()
                    val coordinatesList = ArrayList<AlertZoneRecord.Coordinate>(size)
                    for(i in 0 until size)
                        coordinatesList.add(AlertZoneRecord.Coordinate.CREATOR.createFromParcel(source))
                    coordinatesList
                },
                source.readString(),
                if(source.readInt()  == 0)
                    null
                else
                    AlertZoneRecord.Coordinate.CREATOR.createFromParcel(source),
                if(source.readInt()  == 0)
                    null
                else
                    source.readDouble(),
                if(source.readInt()  == 0)
                    null
                else
                    source.readInt(),
                if(source.readInt()  == 0)
                    null
                else
                    source.readInt(),
                source.readString(),
            )
        }

        /**
         * Returns an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<AlertZoneRecord?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        /**
         * Android looks up this static field to recreate an AlertZoneRecord from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AlertZoneRecord> = Creator()
    }


}
