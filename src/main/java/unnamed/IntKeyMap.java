/*
 * Looks up objects by int key in 16 chained buckets; the key's sign bit is masked so the bucket
 * index stays non-negative.
 */
package unnamed;

public class IntKeyMap
{
    private HashEntry[] buckets = new HashEntry[16];

    public Object get(int key)
    {
        HashEntry[] e = buckets;

        for (HashEntry entry = e[(key & 0x7FFFFFFF) % e.length]; entry != null; entry = entry.next)
        {
            if (entry.key == key)
            {
                return entry.value;
            }
        }

        return null;
    }
}
