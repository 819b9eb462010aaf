package com.calbedex.track.config;

/**
 * Base of the tracker's config records.
 */
public class BaseConfig {
}
