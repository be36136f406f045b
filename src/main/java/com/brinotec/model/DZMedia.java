/*
 * Declares a media type that adds nothing to the fields and methods of DZEntity.
 */
package com.brinotec.model;

public class DZMedia extends DZEntity {
}
