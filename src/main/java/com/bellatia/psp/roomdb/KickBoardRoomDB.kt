/*
 * Holds the file name and schema version that KickBoardRoomDataBase is built with.
 */
package com.bellatia.psp.roomdb

class KickBoardRoomDB {
    companion object {

        val DB_NAME = "kickboard_db"
        const val DB_VERSION = 11

    }

}
