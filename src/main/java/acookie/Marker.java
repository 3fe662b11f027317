/*
 * Empty interface that declares nothing; ACookieInteractor implements it.
 */
package acookie;

public interface Marker {}
