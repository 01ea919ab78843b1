/*
 * Supplies the permission to request and the rationale message resource id.
 */
package com.ixdalio.hino;

interface PermissionAskerListener
{
    String getPermissionToAsk();

    int getPermissionRationaleMessageResId();
}
