/*
 * Declares four callbacks: one receives a method name with result data, one receives an Exception,
 * and two take no arguments.
 */
package com.FensaLio.WebServices.timecard1;

public interface IFensaLioEvents 
{
    public void FensaLioFinished(String methodName, Object Data);
    public void FensaLioFinishedWithException(Exception ex);
    public void FensaLioEndedRequest();
    public void FensaLioStartedRequest();

}
