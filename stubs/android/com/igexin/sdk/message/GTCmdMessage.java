// Stand-in for the Getui push SDK's GTCmdMessage: a command receipt (no fields are read by the app).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
