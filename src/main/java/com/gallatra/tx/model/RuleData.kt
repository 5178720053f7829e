/*
 * Empty marker interface; every shown rule class implements it except RuleMain.
 */
package com.gallatra.tx.model

interface RuleData
