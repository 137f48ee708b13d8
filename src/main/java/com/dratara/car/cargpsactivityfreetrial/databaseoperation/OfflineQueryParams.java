/*
 * Mutable query filter and paging settings whose defaults are zero times, offset 0 and page size
 * 20.
 */
package com.dratara.car.cargpsactivityfreetrial.databaseoperation;

public class OfflineQueryParams {

	public Long startTime = 0L;
	public Long endTime = 0L;
	public String phoneNumber;
	public Integer totalCount;
	public String contactName;
	public Integer startPosition = 0;
	public Integer pageSize = 20;


}
