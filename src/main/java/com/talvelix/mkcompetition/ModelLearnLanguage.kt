/*
 * Holds one table row, fields in the table's column order.
 */
package com.talvelix.mkcompetition

data class ModelLearnLanguage (
    val number:Int,
    val state:Int,
    val nStars:Int,
    val nAnswerTrue:Int,
    val nHelp:Int);
