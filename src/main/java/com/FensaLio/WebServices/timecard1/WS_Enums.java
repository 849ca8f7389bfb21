/*
 * Groups the enums used by this web service package, each pairing its constants with an int code
 * and a lookup from the constant's text. Every enum follows the same pattern: codes run 0, 1, 2
 * and so on in declaration order, and getCode returns the stored code. fromString matches the
 * exact, case-sensitive constant name and returns null for anything else. A null argument to
 * fromString throws NullPointerException, since equals is called on it.
 */
package com.FensaLio.WebServices.timecard1;

public class WS_Enums
{

	/**
	 * Codes run 0 to 2. fromString("Soap12") gives Soap12, whose getCode() is 2, while
	 * fromString("soap12") gives null because the match is case-sensitive.
	 */
	public enum SoapProtocolVersion
	{
		Default(0),
		Soap11(1),
		Soap12(2),
		;

        /**
         * Set once in the constructor and kept apart from ordinal(), although the two values
         * coincide here.
         */
        private int code;
        
        SoapProtocolVersion(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        /**
         * Unlike valueOf, which throws IllegalArgumentException for an unknown name, this returns
         * null, so an unknown name surfaces as null instead of an exception.
         */
        public static SoapProtocolVersion fromString(String value)
        {
            if (value.equals("Default"))
                return SoapProtocolVersion.Default;
            if (value.equals("Soap11"))
                return SoapProtocolVersion.Soap11;
            if (value.equals("Soap12"))
                return SoapProtocolVersion.Soap12;
            return null;
        }
	}


	/**
	 * Has two constants with codes 0 and 1. fromString("NAVMAN_UK") returns NAVMAN_UK, whose code
	 * is 1.
	 */
	public enum PDAFieldDeviceGateway
	{
		STANDARD(0),
		NAVMAN_UK(1),
		;

        private int code;
        
        PDAFieldDeviceGateway(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public static PDAFieldDeviceGateway fromString(String value)
        {
            if (value.equals("STANDARD"))
                return PDAFieldDeviceGateway.STANDARD;
            if (value.equals("NAVMAN_UK"))
                return PDAFieldDeviceGateway.NAVMAN_UK;
            return null;
        }
	}


	/**
	 * Has five constants with codes 0 to 4. fromString("TIMECARD_VERSION_1") returns the constant
	 * whose getCode() is 4.
	 */
	public enum NADSWebserviceVersion
	{
		VERSION_2(0),
		VERSION_3(1),
		NADS_VERSION_2_1(2),
		NADS_VERSION_3_1(3),
		TIMECARD_VERSION_1(4),
		;

        private int code;
        
        NADSWebserviceVersion(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public static NADSWebserviceVersion fromString(String value)
        {
            if (value.equals("VERSION_2"))
                return NADSWebserviceVersion.VERSION_2;
            if (value.equals("VERSION_3"))
                return NADSWebserviceVersion.VERSION_3;
            if (value.equals("NADS_VERSION_2_1"))
                return NADSWebserviceVersion.NADS_VERSION_2_1;
            if (value.equals("NADS_VERSION_3_1"))
                return NADSWebserviceVersion.NADS_VERSION_3_1;
            if (value.equals("TIMECARD_VERSION_1"))
                return NADSWebserviceVersion.TIMECARD_VERSION_1;
            return null;
        }
	}


	/**
	 * Codes run 0 to 4 in the order listed. Any text other than the five exact names gives null.
	 */
	public enum ConcurrentUpdateSource
	{
		CUSTOMER(0),
		FIELD_DEVICE(1),
		JOB(2),
		ORGANISATION(3),
		USER(4),
		;

        private int code;
        
        ConcurrentUpdateSource(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public static ConcurrentUpdateSource fromString(String value)
        {
            if (value.equals("CUSTOMER"))
                return ConcurrentUpdateSource.CUSTOMER;
            if (value.equals("FIELD_DEVICE"))
                return ConcurrentUpdateSource.FIELD_DEVICE;
            if (value.equals("JOB"))
                return ConcurrentUpdateSource.JOB;
            if (value.equals("ORGANISATION"))
                return ConcurrentUpdateSource.ORGANISATION;
            if (value.equals("USER"))
                return ConcurrentUpdateSource.USER;
            return null;
        }
	}


	/**
	 * Codes are 0 and 1. "editable" in lower case is not recognised and yields null.
	 */
	public enum FieldDeviceProperty
	{
		EDITABLE(0),
		REQUIRED(1),
		;

        private int code;
        
        FieldDeviceProperty(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public static FieldDeviceProperty fromString(String value)
        {
            if (value.equals("EDITABLE"))
                return FieldDeviceProperty.EDITABLE;
            if (value.equals("REQUIRED"))
                return FieldDeviceProperty.REQUIRED;
            return null;
        }
	}


	/**
	 * Has six constants with codes 0 to 5 in declaration order, so BREAK_END has code 5.
	 * fromString checks the names in that same order.
	 */
	public enum EventType
	{
		CLOCK_IN(0),
		CLOCK_OUT(1),
		TASK_START(2),
		TASK_END(3),
		BREAK_START(4),
		BREAK_END(5),
		;

        private int code;
        
        EventType(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public static EventType fromString(String value)
        {
            if (value.equals("CLOCK_IN"))
                return EventType.CLOCK_IN;
            if (value.equals("CLOCK_OUT"))
                return EventType.CLOCK_OUT;
            if (value.equals("TASK_START"))
                return EventType.TASK_START;
            if (value.equals("TASK_END"))
                return EventType.TASK_END;
            if (value.equals("BREAK_START"))
                return EventType.BREAK_START;
            if (value.equals("BREAK_END"))
                return EventType.BREAK_END;
            // Reached when none of the six names match.
            return null;
        }
	}


}
