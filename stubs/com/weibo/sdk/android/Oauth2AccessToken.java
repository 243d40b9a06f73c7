// Stand-in for the Weibo SDK's Oauth2AccessToken: only used as a field type.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
}
