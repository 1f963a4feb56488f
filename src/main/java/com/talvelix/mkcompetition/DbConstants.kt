/*
 * Sets the highest row number insertRowsAfterUpdateApp fills the table to.
 */
package com.talvelix.mkcompetition

object DbConstants {
    const val numberGroupsFull = 50


}
