/*
 * Turns a string into an int: each letter is replaced by the digits of Character.getNumericValue,
 * the result is read as a BigInteger, and that number is divided by a fixed constant.
 */
package com.pritafen.app.util;

import android.util.Log;

import java.math.BigInteger;

public class AlphanumericToInt {

    public static int getIntVal(String alpaNumStr) {
        Log.e("input alphaNumStr ", alpaNumStr);

        String numStr = "";
        char[] ch = alpaNumStr.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (Character.isLetter(ch[i])) {
                numStr += String.valueOf(Character.getNumericValue(ch[i]));
            } else {
                numStr += ch[i];
            }
        }
        Log.e("numStr ", "" + numStr);
        // For example, "a1" becomes "101", which divides to 0. For large quotients, intValue keeps
        // only the low 32 bits.
        BigInteger big = new BigInteger(numStr);
        BigInteger bigInteger = big.divide(new BigInteger("20000000000000000000000000"));
        int dividedVal = bigInteger.intValue();
        Log.e("divided val ", bigInteger + "  " + dividedVal);

        return dividedVal;
    }
}
