/*
 * Declares a callback receiving a finished group's state, number, stars and correct answers.
 */
package com.talvelix.mkcompetition

interface myInterface {
    fun editItemRuntimeInterface(stateGroup: Int, number: Int, nStars: Int, nAnswer: Int)
}
