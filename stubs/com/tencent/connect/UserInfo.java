// Stand-in for QQ connect's UserInfo: only used as a field type.
package com.tencent.connect;

public class UserInfo {
}
