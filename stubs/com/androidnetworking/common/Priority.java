// Stand-in for the Fast Android Networking library's com.androidnetworking.common.Priority:
// the request priorities callers pass to setPriority.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
