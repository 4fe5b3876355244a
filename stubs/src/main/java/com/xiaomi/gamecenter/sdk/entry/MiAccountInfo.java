// Stand-in for the Xiaomi game-centre sign-in SDK: MiAccountInfo, the signed-in account.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
