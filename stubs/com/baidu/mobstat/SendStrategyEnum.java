/*
 * Stand-in for Baidu Mobile Statistics' send strategy (vendor library, served by no registry here):
 * only the strategy the shell uses.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	SET_TIME_INTERVAL
}
