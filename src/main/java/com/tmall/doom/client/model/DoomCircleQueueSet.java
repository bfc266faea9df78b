/*
 * Keeps recent entries of type T in an ArrayList used as a ring of maxLength slots, with head and
 * tail as ring indexes. add appends until the list reaches maxLength, padding the last slot with
 * null, then overwrites the slot at head so the oldest entry is replaced. With isSet, add first
 * refuses a value equal to one of the last five list slots. getQueue reads the ring back oldest
 * first, while get, set, contain and iterator work on raw list positions.
 */
package com.tmall.doom.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 操作线程不安全，需要在调用处做线程同步
 *
 */
public class DoomCircleQueueSet<T> implements Serializable, Iterable<T> {

    private ArrayList<T> list;

    private int maxLength;

    private int head = 0;

    private int tail = 0;


    public DoomCircleQueueSet(int initialCapacity, int maxLength) {
        list = new ArrayList<T>(initialCapacity);
        this.maxLength = maxLength;
    }

    public DoomCircleQueueSet(int maxLength) {
        list = new ArrayList<T>();
        this.maxLength = maxLength;
    }

    public DoomCircleQueueSet() {
    }

    public DoomCircleQueueSet(Collection<? extends T> c, int maxLength) {
        list = new ArrayList<T>(c);
        this.maxLength = maxLength;
    }


    public boolean add(T t) {
       return add(t, false);
    }

    public boolean add(T t, boolean isSet) {
        //如果要求去重，cache存在，则直接返回false
        if (isSet && containsFromEnd(t)) {
            return false;
        }

        boolean rs;
        //如果已经循环过一次，覆盖队头元素
        if(isFull()){
            list.set(head, t);
            rs = true;
            // Moving both indexes one step, wrapping at maxLength, keeps head exactly one ahead of
            // tail modulo maxLength, which is what isFull checks.
            head++;
            tail++;
            head = head == maxLength ? 0 : head;
            tail = tail == maxLength ? 0 : tail;

        }else{
            rs = list.add(t);
            tail ++;
            //补一个空位，队列满后按下标覆盖
            if(tail == maxLength - 1){
                // With maxLength 4, the third add leaves tail at 3, so a null is appended and the
                // list has 4 slots; isFull now holds, and the fourth add overwrites slot 0.
                list.add(null);
            }

        }
        return rs;
    }

    public int size() {
        return list.size();
    }

    public T get(int i) {
        return list.get(i);
    }

    //从队尾开始查找，最多比较后5个元素
    public boolean containsFromEnd(T t) {
        // Scans list positions, not insertion order: with size 8 it checks indexes 7 down to 3,
        // and after wrapping these need not be the newest entries. Null slots are skipped, so a
        // null t is never reported as present.
        int minIndex = 0;
        if (size() > 5) {
            minIndex = size() - 5;
        }

        for (int i = size() - 1; i >= minIndex; i--) {
            T element = get(i);
            if(element == null) {
                continue;
            }
            if (element.equals(t)) {
                return true;
            }
        }
        return false;
    }

    public boolean set(int i, T t) {
        // Accepts only indexes already in the list and leaves head and tail alone, so the value is
        // replaced in place within the ring.
        if (-1 < i && i < size()) {
            list.set(i, t);
            return true;
        }
        return false;
    }

    public boolean contain(T t) {
        return list.contains(t);
    }

    public Object[] getQueue() {
        // Stays null when the set is empty, so callers get null rather than an empty array.
        Object[] elementDataSort = null;
        if (!isEmpty()) {
            if (isFull()) {
                elementDataSort = new Object[this.maxLength];
                int indexMax = maxLength;
                int indexSort = 0;

                // Copies from head to the last slot, then sets i to -1 and the bound to head so
                // the loop continues from slot 0 up to head-1; with maxLength 4 and head 1 the
                // order is 1, 2, 3, 0. A null pad that has not yet been overwritten is copied too.
                for(int i = head; i < indexMax; ++i) {
                    elementDataSort[indexSort] = this.get(i);
                    ++indexSort;
                    if (i + 1 == maxLength) {
                        i = -1;
                        indexMax = head;
                    }
                }
            } else {
                elementDataSort = new Object[tail];
                for(int i = 0; i < tail; ++i) {
                    elementDataSort[i] = this.get(i);
                }
            }
        }

        return elementDataSort;
    }

    public boolean isEmpty() {
        return tail == head && tail == 0 &&  list.isEmpty();
    }

    public boolean isFull() {
        // Before the first wrap, full means tail reached maxLength-1 and the null pad makes the
        // list maxLength long; after it, full means head sits one past tail.
        return (head != 0 && head - tail == 1) || (head == 0 && tail == maxLength - 1);
    }


    public void clear() {
        list.clear();
        head = 0;
        tail = 0;
    }

    @Override
    public Iterator iterator() {
        // Walks raw list order, including any null pad, rather than the oldest-first order of
        // getQueue.
        return list.iterator();
    }

    public static void main(String[] args) {
        DoomCircleQueueSet<Object> queueSet = new DoomCircleQueueSet<Object>(10);
        for (int i = 0; i < 10; i++) {
            queueSet.add(new Throwable("" + i));
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("1", "1");
        queueSet.set(0, map);
        for (int i = 0; i < queueSet.size(); i++) {
            Object obj = queueSet.get(i);
            if (obj != null && obj instanceof Map) {
                queueSet.set(i, new Throwable("0"));
            }
        }
        System.out.println(queueSet);
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public int getTail() {
        return tail;
    }

    public void setTail(int tail) {
        this.tail = tail;
    }
}
