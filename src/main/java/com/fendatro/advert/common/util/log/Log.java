package com.fendatro.advert.common.util.log;

/**
 * The ad part's log: the same as the SDK's.
 */
public class Log extends com.fendatro.sdk.log.Log {
}
