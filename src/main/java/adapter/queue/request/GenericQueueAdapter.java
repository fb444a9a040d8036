/*
 * Stores items of type T as JSON strings in Redis lists named by a fixed prefix plus a sub-queue
 * key, over one Jedis connection per instance. Every mutating method first writes a new
 * millisecond timestamp under the shared HASHKEY, so readers can compare it with a copy they kept
 * to detect changes. Pushes and pops both work at the list head, and subclasses supply
 * parseJSON2POJO to rebuild T when the whole list is read.
 */
package adapter.queue.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;

public abstract class GenericQueueAdapter<T> implements IGenericQueueAdapter<T> {

    private final String REQ_LIST_KEY = "queue#reqList_";           //reqList类型key
    private final String UPDATE_HASH_KEY = "queue#updateHash_";     //保存更新hashkey
    private String curHash;

    protected ObjectMapper mapper;
    /**
     * The default Jedis constructor targets a local Redis on the default port, and every method of
     * this instance shares this connection.
     */
    Jedis jedis = new Jedis();

    protected GenericQueueAdapter(){
        mapper = new ObjectMapper();
    }

    /**
     * 队列推送：将新的元素推入子队列头部（Note:无脑加入）
     * @param subListKey 入队的子队列
     * @param item 推送的请求实体
     * @return 插入后子队列的长度，异常情况-1
     */
    @Override
    public long pushItem(String subListKey, T item){
        try{
            //刷新哈希值
            generateHash();

            String data = mapper.writeValueAsString(item);
            // LPUSH puts the item at index 0: pushing A then B leaves [B, A], and the call returns
            // length 2.
            return jedis.lpush(getFullKey(subListKey), data);
        } catch (JsonProcessingException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 修改子队列中的某个元素（同时刷新哈希值）
     * @param subListKey 子队列key
     * @param id 指定元素在队列中的位置
     * @param item 目标实体
     * @return 是否修改成功
     */
    @Override
    public boolean modifyItem(String subListKey, long id, T item){
        try {
            //先修改哈希值
            generateHash();

            String data = mapper.writeValueAsString(item);
            // id counts from the head, as in getItemList. An out-of-range index makes Redis reply
            // with an error, and false is returned.
            jedis.lset(getFullKey(subListKey), id, data);

            return true;
        } catch (JsonProcessingException | JedisDataException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 访问子队列中所有实体
     * @param subListKey 子队列key
     * @param needIdRender 是否把元素位置写入实体
     * @return 子队列中所有实体
     */
    @Override
    public List<T> getItemList(String subListKey, boolean needIdRender){
        // Range 0 to -1 reads the whole list from head to tail, so position i here is the same
        // index that modifyItem passes to LSET.
        List<String> jsonList = jedis.lrange(getFullKey(subListKey), 0, -1);
        if(jsonList == null){
            return new ArrayList<T>();
        }

        List<T> itemList = new ArrayList<>();
        for(int i = 0; i < jsonList.size(); i++){
            String jsonStr = jsonList.get(i);
            //应该是由各个子类进行处理
            T newT = parseJSON2POJO(jsonStr, i, needIdRender);

            itemList.add(newT);
        }

        return itemList;
    }

    protected abstract T parseJSON2POJO(String json, int id, boolean needIdRender);

    String getFullKey(String subListKey){
        return REQ_LIST_KEY + subListKey;
    }

    @Override
    public T popItem(String subListKey, Class<T> contentClass) {
        // Takes from the head, so with [B, A] this returns B. An empty or missing list yields null
        // without touching the hash.
        String json = jedis.lpop(getFullKey(subListKey));
        if(json == null){
            return null;
        }

        T result = null;
        try{
            //先生成hash
            generateHash();

            result = mapper.readValue(json, contentClass);
        }catch (IOException e){
            // When parsing fails, the element has already been removed from Redis and null is
            // returned.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 按值删除（如果队列含有多个相同值的元素，LREM 命令只移除最前面的一个）
     * 省去了查看元素所在位置的开销
     * @param subListKey 子队列key
     * @param item 要删除的实体
     * @return 删除的实体，序列化失败时为null
     */
    @Override
    public T removeItem(String subListKey, T item) {
        try {
            //先修改哈希值
            generateHash();

            String data = mapper.writeValueAsString(item);
            // Count 1 removes only the first match from the head. Matching compares whole JSON
            // strings, so item must serialize exactly as the stored element did. Item is returned
            // whether or not a match was found.
            jedis.lrem(getFullKey(subListKey), 1, data);

            return item;
        }catch (JsonProcessingException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 新生产hash，覆盖原有hash值
     * @return 产生的新的哈希值
     */
    @Override
    public String generateHash(){
        //用当前时间的毫秒数来标记不同节点更新
        String newHash = Calendar.getInstance().getTimeInMillis() + "";
        // HASHKEY is not tied to a sub-queue, so a change to any sub-queue replaces the one
        // version value that all readers see.
        this.jedis.set(HASHKEY, newHash);

        return newHash;
    }

    /**
     * 哈希校验，检验数据是否发生更新
     * @param curHash 本地的哈希
     * @return 两个哈希是否一致
     */
    @Override
    public boolean checkHash(String curHash){
        String dbHash = this.jedis.get(HASHKEY);
        // With no version stored yet, every local hash, null included, counts as out of date.
        if(dbHash == null)
            return false;
        else{
            return dbHash.equals(curHash);
        }
    }

    /**
     * 获取当前哈希值
     * @return 哈希值（数据更新版本）
     */
    @Override
    public String getCurHash(){
        return this.jedis.get(HASHKEY);
    }
}
