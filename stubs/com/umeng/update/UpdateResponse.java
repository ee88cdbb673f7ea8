// Stand-in for the Umeng update SDK's com.umeng.update.UpdateResponse: details of an update (there is none).
package com.umeng.update;

public class UpdateResponse {
}
