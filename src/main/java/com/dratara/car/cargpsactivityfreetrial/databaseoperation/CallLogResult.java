/*
 * Holds the values of one call-log row in public fields and has no behaviour.
 */
package com.dratara.car.cargpsactivityfreetrial.databaseoperation;

public class CallLogResult {

	public int duration;
	public String contactName;
	public String contactNumber;
	public Long calledTime;
	public String photoUri;
	public Integer timesCalled;


}
