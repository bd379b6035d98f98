/*
 * Turns the content model of an MSV grammar expression into a tree of Sequence, Element and
 * Attribute objects. The constructor prints the expanded expression as EBNF-style text. create()
 * then tokenizes that text, nesting sequences on a stack as parentheses open and close, and
 * afterwards runs simplify, reorderAttributes and addNamespaces on the result. The fields current,
 * stack and depth are working state that every create() call overwrites.
 */
package de.callalor.xe.schema.tools;

import com.sun.msv.grammar.Expression;
import com.sun.msv.grammar.util.ExpressionPrinter;

import de.callalor.xe.schema.MsvSchema;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class StringElementFactory implements SchemaElementFactory 
{
	/**
	 * Sequence that receives new children while parsing; after parsing it is the root that
	 * create() returns.
	 */
	private Sequence current = null ;
	private String ebnf = null ;
	private Expression exp = null ;
	private MsvSchema schema = null ;
	private StreamTokenizer tokenizer = null ;
	private ElementTypeChecker checker = new ElementTypeChecker() ;
		
	/**
	 * Nesting count raised by checkOptionalPattern and read by simplify to size the flattened
	 * replacement list.
	 */
	int depth = 0 ;
	
	/**
	 * Symbols of the content-model text.
	 */
	private final char OPEN 			= '(' ;
	private final char CLOSE 			= ')' ;
	private final char ONEANDMORE		= '+' ;
	private final char ZEROANDMORE		= '*' ;
	private final char AND				= ',' ;
	private final char OR				= '|' ;
	private final char OPTIONAL			= '?' ;
	private final char ATTRIBUTE		= '@' ;
	private final char CONTENT			= '$' ; 


	/**
	 * Enclosing sequences, saved at each '(' and restored at the matching ')'.
	 */
	private Stack stack = new Stack() ;
	
	public StringElementFactory(MsvSchema schema, Expression exp)
    {
    	// Inhaltsmodell der expandierten Expression als EBNF-Text
		this.exp = exp ;
		// The text is fixed here, so every later create() parses this same snapshot of the
		// expression.
		ebnf = ExpressionPrinter.printContentModel(this.exp.getExpandedExp(schema.getGrammar().getPool())) ;
		this.schema = schema ;
	}

	public Sequence create()
	{
		// Each call rebuilds the tree from the stored text, so repeated calls return distinct
		// trees.
		parse() ;
		return current ;
	}

	private void parse()
	{
		// Fresh root; any '(' then nests a child sequence beneath it.
		current = new Sequence (null) ;
		
		//Tokenzier aus Move-Schema erzeugen und einbauen
		Element el = null ;
		StringReader reader = new StringReader (ebnf) ;
		tokenizer = new StreamTokenizer (reader) ;
		// Underscore is made a word character so names such as first_name arrive as one word
		// token; the symbol characters are already ordinary in the tokenizer's default table, so
		// the token type is the character itself.
		tokenizer.wordChars ('_', '_') ;
	    
	    int tokenvalue = 0 ;
		
		Sequence sequence = null ;
		
		Element lastElement = null ;
	    
	    do
	    {
	        try
	        {
	            tokenvalue = tokenizer.nextToken() ;
	            // Commas have no case: elements join current in the order they appear, which
	            // already expresses the sequence.
	            switch (tokenvalue)
	            {
	                case StreamTokenizer.TT_WORD :
	                	el = new Element (current, null, tokenizer.sval) ;
	                	if (current == null)
	                		current = new Sequence (null) ;
	                	current.addElement (el) ;
	                	lastElement = el ;
	                	break ;
	                // Example "(a,b)*": '(' pushes the root and makes a new child sequence
	                // current, a and b are added to it, ')' pops back to the root, and '*' then
	                // marks the child sequence.
	                case OPEN :

	                	if (current == null)
	                	{
	                		current = new Sequence (null) ;
	                		stack.push (current) ;
	                	}
	                	else
	                	{
	                		sequence = new Sequence (current) ;
	                		current.addElement (sequence) ;
	                		
		            		stack.push (current) ;
		            		
		            		current = sequence ;
	                	}
	                	lastElement = current ;
	                	
	                	break ;
	                // lastElement points at the group just closed, so a following '+', '*' or '?'
	                // applies to the whole group; popping restores its parent as current.
	                case CLOSE :
	                	
	                	lastElement = current ;
	                	current  = (Sequence) stack.pop() ;

	                	break ;
	                // Modifiers act on lastElement: '+' makes it repeatable and required, '*'
	                // repeatable and optional, '?' only optional.
	                case ONEANDMORE :
	                	
	                	// VORSICHT: Inline-Verknüpfungen (a|b,c)+ sind auch noch
	                	// erlaubt
	                	lastElement.setInfinite(true) ;
	                	lastElement.setRequired() ;
	                	
	                	break ;
	                case ZEROANDMORE :
	                   
	                	lastElement.setInfinite(true) ;
	                	lastElement.setOptional() ;

	                	break ;
	                case OPTIONAL :

	                	lastElement.setOptional () ;
	                	
	                	break ;
	                case ATTRIBUTE :
	                	
	                	// The token after '@' is taken as the attribute name.
	                	tokenizer.nextToken() ;
	                	
	                	el = new Attribute (current, null, tokenizer.sval) ;
	                	current.addElement (el) ;
	                	lastElement = el ;
	                	
	                	// nächste drei Token sind der Attributetyp -> i.d.R. egal, CDATA
	                	tokenizer.nextToken() ;
	                	tokenizer.nextToken() ;
	                	tokenizer.nextToken() ;
	                	
	                	break ;
	                // At a '|' the current group is replaced by ElementUtility.convert(current);
	                // later '|' tokens skip this once the checker reports current as a choice.
	                case OR :
		                	
	                	if (!checker.isChoice (current))
	                		current = ElementUtility.convert (current) ;
	                	
	                	break ;
	                // The token after '$' is read and dropped.
	                case CONTENT :
	                	
	                	tokenizer.nextToken() ;
	                	break ;
	           }
	           
	        }
	        catch (IOException e)
	        {
	            // Read errors are only printed; the loop runs on until the tokenizer reports end
	            // of input.
	            e.printStackTrace() ;
	        }
	        
	    }
	    while (tokenvalue != StreamTokenizer.TT_EOF) ;
	    
	    postProcess (current) ;
	}
		
	private void postProcess (Sequence topSequence)
	{
		// simplify works on the field current, which is the same sequence as topSequence at the
		// only call.
		simplify (current) ;
		reorderAttributes (topSequence) ;
		addNamespaces() ;
	}

	private void removeSchemaAttributes()
	{
		int count = current.getCount() ;
		current.getElements() ; 
		
		Element e = null ;
		String ns = null ;
		
		int i = 0 ;
		
		// xmlns-Attribute aus der obersten Sequenz entfernen
		for (i = 0 ; i < count ; i++)
		{
			e = current.getElement (i) ;
			
			if (checker.isAttribute (e))
			{
				ns = e.getNamespace() ;
				if (ns != null)
				{
					if (ns.equals ("http://www.w3.org/2000/xmlns/") || ns.equals ("http://www.w3.org/2000/xmlns/"))
					{
						System.out.println ("Removing Schema Attribute " + e.getLocalname()) ;
						current.remove (e) ;
						count-- ;
						i-- ;
					}
				}
			}	
		}			
	}
	
	private void reorderAttributes (Sequence topSequence)
	{
		new Sequence (topSequence) ;

		Vector v = new Vector() ;
		
		Element e = null ;
		Iterator it = null ;
		
		int size = 0 ;
		int count = topSequence.getCount() ;
		int i = 0 ;
		
		int offset = -1 ;
		
		// Jetzt umsortieren -> alle Attribute nach vorne
		for (i = 0 ; i < count ; i++)
		{
			e = topSequence.getElement (i) ;
			
			if (checker.isAttribute (e))
			{
				v.insertElementAt(e, 0) ;
				
				if (offset == -1)
					offset = i ;
			}
		}

		size = v.size() ;
		// With no attributes offset is still -1, so returning here avoids replacing at a negative
		// index.
		if (size == 0)
			return ;
			
		it = v.iterator() ;
		for (i = offset ; i < offset + size ; i++)
			topSequence.replace (i, (Element) it.next()) ;
	}
	
    
	private void addNamespaces()
	{	
		// NamespaceInserter (nsi)
		NamespaceInserter nsi = new NamespaceInserter (schema) ;
		nsi.insert (current) ;		
	}

	/**
	 * Matches an optional group of exactly two children: a required first child, then a required
	 * helper sequence holding one optional child. If that child is an element it is returned; if
	 * it is a sequence the same test runs on it. Example: (a, ((a, ((a)?))?)) matches twice and
	 * returns the innermost a with depth 2. Any mismatch returns null.
	 */
	private Element checkOptionalPattern (Sequence content)
	{	
			if ((content.isOptional()) && (content.getCount() == 2))
			{
				Element subel1 = content.getElement (0) ;
				Element subel2 = content.getElement (1) ;
				
				if (subel1 instanceof Element)
				{
					// 1. Child muss required sein
					if (subel1.isRequired())
					{
						if (subel2 instanceof Sequence)
						{
							//2. Child muss Hilfssequence sein
							
							if (subel2.isRequired())
							{
								// Hilfssequence muss required sein
								Sequence helper = (Sequence) subel2 ;
								if (helper.getCount() == 1)
								{
									// Hilfssequence.count() muss 1 sein
									Element last = helper.getElement (0) ;
									
									if (last.isOptional())
									{
										// Das Kind der Hilfssequenz muss optional sein
										
										if (checker.isElement (last))
										{
											// Gewonnen -> Rekursionsfall
											depth++ ;
											// depth counts the matched levels: 1 when the match
											// ends at the first helper.
											return last ;
										}
										else
										{
											if (checker.isSequence (last))
											{
												// Neue Rekursion		
												depth++ ;
												return (checkOptionalPattern ((Sequence) last)) ;
											}
												
										}
									}
								}
								
							}
						}
					}
				}
			}

	
		return null ;		
	}
	
	/**
	 * Creates count+1 optional elements copying base's namespace and local name; depth 2 gives
	 * three optional a elements.
	 */
	private Sequence createOptimizedOptionalElements (Element base, int count)
	{
		Element el = null ;
		
		Sequence opt = new Sequence (null) ;
		
		int i = 0 ;
		for (i = 0 ; i <= count ; i++)
		{
			el = new Element (opt, base.getNamespace(), base.getLocalname(), Multiplicity.OPTIONAL) ;
			opt.addElement (el) ;
		}

		return opt ;	
	}
	
	/**
	 * Works depth-first: first flattens a matched optional pattern, then recurses into child
	 * sequences and choices, then lifts a lone child into a parent sequence.
	 */
	private Sequence simplify (Sequence seq)
	{
        Iterator it = null ;
        
        Element element = null ;
		
		Element parent = null ;
		
		Sequence opt = null ;
		
		// 1. Abarbeitung der Rekursiven Optionals in einen Ast mit lauter
		// optionalen Elementen verkürzen
    	if (seq.isOptional())
    	{
    		element = null ;
    		// Reset before each check because checkOptionalPattern only ever increments depth.
    		depth = 0 ;
    		element = checkOptionalPattern (seq) ;
        	if (element != null)
        	{
        		opt = createOptimizedOptionalElements (element, depth) ;
        		((Sequence) seq.getParent()).replace (seq, opt) ;
        		// Steps 2 and 3 continue on the flat replacement rather than the removed group.
        		seq = opt ;
        	}
        }

		// 2. Für Tiefensuche den Rest des Baumes durchsuchen
        it = seq.getElements() ;
        while (it.hasNext())
        {
            element = (Element) it.next() ;
            if (checker.isSequence (element) || checker.isChoice (element))
            	simplify ((Sequence) element) ;
        }
        
        // 3. Vertikal / "Einruecken" von isolierten Sequenzen / Gruppen
        if (seq.getCount() == 1)
        {
    		// A group with a single child inside a sequence is replaced by that child, e.g.
    		// (x,(a)) becomes (x,a); groups whose parent is not a sequence stay as they are.
    		parent = seq.getParent() ;
    		
    		if (parent != null)
    		{
    			if (checker.isSequence (parent))
    			{
    				((Sequence) parent).replace (seq, seq.getElement (0)) ;
    			}
    		}
        }		
		
		return seq ;
	}
	
	private void setupGrammarTable()
	{
	    // Zeichen, die nicht als solche interpretiert werden sollen, markieren:
	    tokenizer.ordinaryChar (OPEN) ;
	    tokenizer.ordinaryChar (CLOSE) ;
	    tokenizer.ordinaryChar (ONEANDMORE) ;
	    tokenizer.ordinaryChar (ZEROANDMORE) ;
	    tokenizer.ordinaryChar (AND) ;
	    tokenizer.ordinaryChar (OR) ;
	    tokenizer.ordinaryChar (OPTIONAL) ;
	    tokenizer.ordinaryChar (ATTRIBUTE) ;
	    tokenizer.ordinaryChar (CONTENT) ;
	}
	
}
