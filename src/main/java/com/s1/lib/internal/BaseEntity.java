package com.s1.lib.internal;

import java.io.Serializable;

/**
 * Base of the beans Gson fills from the SDK servers' replies (also named BaseModel by the pay beans).
 */
public class BaseEntity implements Serializable {
}
