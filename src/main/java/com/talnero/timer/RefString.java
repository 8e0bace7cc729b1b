/*
 * Mutable holder for one String, starting empty, that callees can replace.
 */
package com.talnero.timer;

public class RefString
    {
    public String sValue;
        
    RefString(String sInitvalue)
        {
        sValue = sInitvalue;
        }
        
    RefString()
        {
        sValue = "";
        }
    }
