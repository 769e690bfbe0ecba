/*
 * The SDK also offers ONCE_A_DAY and SET_TIME_INTERVAL.
 */
package com.baidu.mobstat;

/** Stand-in for the Baidu statistics SDK's send strategy, which no registry serves. */
public enum SendStrategyEnum
{
	APP_START
}
