// Stand-in for the InMobi SDK's publisher-given user ids sent with a request: holds none.
package com.inmobi.commons.core.utilities.uid;

public final class UserIdInfo {
}
