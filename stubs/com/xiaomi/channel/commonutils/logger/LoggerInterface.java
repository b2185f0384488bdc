/* Stand-in for the Xiaomi push SDK's logger callback (not served by a registry). */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String msg, Throwable t);

    void log(String msg);
}
