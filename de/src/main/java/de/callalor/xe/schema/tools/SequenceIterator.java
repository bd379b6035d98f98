/*
 * Iterates a Sequence depth-first in document order, flattening nested Sequences so that only
 * non-Sequence elements are returned. When descending, the outer iterator is pushed onto the
 * stack; when an inner one runs out, the outer one is popped and resumed, and null marks the end.
 * start must be called before next.
 */
package de.callalor.xe.schema.tools;

import java.util.Iterator;
import java.util.Stack;

public class SequenceIterator
{
    private Sequence s;
    private Element current;
    
    private Stack stack;
    private Iterator currentIter;
    
    public SequenceIterator()
    {
        this.s=null;
        this.current=null;
        
        this.stack = new Stack();
        this.currentIter=null;
    }
    
    public void start(Sequence s)
    {
        this.s=s;
        this.currentIter=this.s.getElements();
    }
    
    public Element next()
    {
        Element element=null;

        // Without start, this prints a message, and the currentIter access that follows throws
        // NullPointerException.
        if(s==null)
        {
            System.out.println("SequenceIterator.next->Not initialized!");
        }

        if(currentIter.hasNext())
        {
            element = (Element)currentIter.next();

            // For (a,(b,c),d) the calls yield a, b, c, d and then null; an empty nested sequence
            // is passed over through the pop branch.
            if(element instanceof Sequence)
            {
                // descend into the nested sequence; the outer iterator is resumed afterwards
                stack.push(currentIter);

                currentIter = ((Sequence)element).getElements();

                return this.next();
            }
            else
            {
                return element;
            }
        }
        else
        {
            if(stack.isEmpty()==false)
            {
                currentIter = (Iterator)stack.pop();
                return this.next();
            }
        }

        return null;
    }
}
