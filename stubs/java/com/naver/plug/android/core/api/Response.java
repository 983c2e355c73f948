// Replacement for the SDK core library's base of server responses.
package com.naver.plug.android.core.api;

public class Response {
}
