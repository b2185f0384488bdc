/*
 * Stand-in for the Doubango NGN SIP stack (renamed org.fenvavia.ngn), a native library that no registry serves.
 */
package org.fenvavia.ngn.events;

public enum NgnRegistrationEventTypes {
    REGISTRATION_OK,
    REGISTRATION_NOK,
    REGISTRATION_INPROGRESS,
    UNREGISTRATION_OK,
    UNREGISTRATION_NOK,
    UNREGISTRATION_INPROGRESS,
}
