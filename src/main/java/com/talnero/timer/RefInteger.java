/*
 * Mutable holder for one int, starting at 0, that callees can change.
 */
package com.talnero.timer;

public class RefInteger
    {
    public int iValue;
        
    RefInteger(int iInitvalue)
        {
        iValue = iInitvalue;
        }
        
    RefInteger()
        {
        iValue = 0;
        }
    }
