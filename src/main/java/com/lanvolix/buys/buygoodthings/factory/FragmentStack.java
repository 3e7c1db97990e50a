/*
 * Records visited page types as browser-style history with a cursor. goBack and goAhead move the
 * cursor, and a push made after going back discards the entries ahead of it.
 */
package com.lanvolix.buys.buygoodthings.factory;

import java.util.ArrayList;

public class FragmentStack
{

    private ArrayList<FactoryFragment.FRAG_TYPE> stack = null;
    /**
     * A value of -1 means unset; initCursor then places it at the last entry.
     */
    private int cursor = -1;
    public FragmentStack()
    {
        initStack();
    }

    private void initStack()
    {
        stack = new ArrayList<FactoryFragment.FRAG_TYPE>();
    }
    public void push(FactoryFragment.FRAG_TYPE fragType)
    {
        initCursor();
        // Example: with [A,B,C] and the cursor moved back to 1, push D removes C, giving [A,B,D]
        // with the cursor at 2.
        clearUseless();
        stack.add(fragType);
        cursor = top();
    }
    public void pop()
    {
        initCursor();
        clearUseless();
        if(top() < 0)
        {
            return;
        }
        stack.remove(top());
        cursor = top();
    }
    //就是返回的那个FRAGTYPE
    public FactoryFragment.FRAG_TYPE goBack()
    {
        initCursor();
        // Fails when the cursor is at index 0 or the list is empty.
        if(cursor < 1)
        {
            return null;
        }
        cursor--;
        return stack.get(cursor);
    }

    public FactoryFragment.FRAG_TYPE goAhead()
    {
        initCursor();
        // Fails when the cursor is already on the last entry.
        if(cursor > top()-1)
        {
            return null;
        }
        cursor++;
        return stack.get(cursor);
    }

    //栈清空操作
    public void clear()
    {
        stack.clear();
        cursor = -1;
    }


    private void initCursor()
    {
        if(cursor < 0)
        {
            cursor = top();
        }
    }
    private void clearUseless()
    {
        if(cursor < top())
        {
            for(int i = top(); i>cursor; i--)
            {
                stack.remove(i);
            }
            cursor = top();
        }
    }
    private int top()
    {
        return stack.size() - 1;
    }

}
