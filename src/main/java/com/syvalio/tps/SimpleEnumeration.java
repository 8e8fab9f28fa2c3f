/*
 * Adapts a next() that ends by throwing NoSuchElementException into an Enumeration.
 * hasMoreElements fetches one object ahead and caches it, and nextElement hands that out before
 * calling next() again.
 */
package com.syvalio.tps;

import java.util.Enumeration;
import java.util.NoSuchElementException;

abstract class SimpleEnumeration implements Enumeration {
    private Object nextob;
    
    protected abstract Object next();

    public boolean hasMoreElements() {
        if (nextob != null) { 
           return (true); 
        }
        try {
            nextob = next();
            return true;
        } catch (NoSuchElementException e) {
            return false;
        }
     }
    
     public Object nextElement() {
         if (nextob != null) {
            Object ob = nextob;
            nextob = null;
            return (ob);
         } else {
            // With nothing cached, the NoSuchElementException from next() reaches the caller.
            return (next());
         }
    }
}
