/*
 * One stored connection-flag row; an id of 0 lets Room generate the key.
 */
package com.bellatia.firebasechat

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ConversationConnectionEntity")
data class ConversationConnectionEntity(
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0,
        var isEnabled: Boolean
)
