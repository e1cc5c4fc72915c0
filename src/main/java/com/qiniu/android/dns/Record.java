package com.qiniu.android.dns;

/**
 * happy-dns's DNS record, given here in place of the served one with one more field: requestime,
 * the time a speed test took to reach the address (NetSpeedTester writes and sorts by it). The
 * rest keeps the served class's members, so the library's other classes still work with it.
 */
public final class Record {
    public static final int TTL_MIN_SECONDS = 600;
    public static final int TYPE_A = 1;
    public static final int TYPE_CNAME = 5;

    public enum Source {
        Unknown, DnspodFree, DnspodEnterprise, System
    }

    public final String value;
    public final int type;
    public final int ttl;
    public final long timeStamp;
    public final Source source;
    public long requestime;

    public Record(String value, int type, int ttl, long timeStamp, Source source) {
        this.value = value;
        this.type = type;
        this.ttl = Math.max(ttl, TTL_MIN_SECONDS);
        this.timeStamp = timeStamp;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Record)) {
            return false;
        }
        Record other = (Record) o;
        return value.equals(other.value) && type == other.type && ttl == other.ttl && timeStamp == other.timeStamp;
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + type;
    }

    public boolean isA() {
        return type == TYPE_A;
    }

    public boolean isCname() {
        return type == TYPE_CNAME;
    }

    public boolean isExpired() {
        return isExpired(System.currentTimeMillis() / 1000);
    }

    public boolean isExpired(long now) {
        return timeStamp + ttl < now;
    }
}
