// Stand-in for the Umeng push SDK's tag manager (com.umeng.message.tag.TagManager), which no
// registry serves. The device is not registered with the push server, so no tag is stored there.
package com.umeng.message.tag;

public class TagManager {

    public static class Result {
        public String status;
        public int remain;

        @Override
        public String toString() {
            return "status=" + status + ", remain=" + remain;
        }
    }

    public Result reset() throws Exception {
        throw new Exception("push service not registered");
    }

    public Result add(String... tags) throws Exception {
        throw new Exception("push service not registered");
    }
}
