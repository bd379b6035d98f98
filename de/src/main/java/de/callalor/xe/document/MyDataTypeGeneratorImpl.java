/*
 * Collects candidates in a fixed order and returns the first one the datatype accepts. The order
 * is enumeration values, the fixed CANDIDATES, the minInclusive and maxInclusive limits, a run of
 * "x" of the required length, and the current time in each DATE_FORMATS pattern. An exception from
 * a validity check only skips that candidate, and GenerationException is thrown when none passes.
 */
package de.callalor.xe.document;

import com.sun.msv.datatype.xsd.EnumerationFacet;
import com.sun.msv.datatype.xsd.LengthFacet;
import com.sun.msv.datatype.xsd.MinLengthFacet;
import com.sun.msv.datatype.xsd.RangeFacet;
import com.sun.msv.datatype.xsd.XSDatatype;
import com.sun.msv.generator.ContextProviderImpl;
import com.sun.msv.generator.DataTypeGenerator;

import de.callalor.xe.schema.SchemaTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.relaxng.datatype.Datatype;

/**
 * Generates values valid for their datatype, so that a new document validates: an ID from
 * {@link SchemaTools#getID()}, else an enumeration value, else the first candidate the datatype
 * accepts.
 */
public class MyDataTypeGeneratorImpl implements DataTypeGenerator {

    /** Candidates in the order tried after the enumeration values. */
    private static final String[] CANDIDATES = { "", "x", "false", "0", "1", "-1", "P0D" };

    /** Formats of the date and time types, filled with the current time. */
    private static final String[] DATE_FORMATS = { "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss",
            "HH:mm:ss", "yyyy", "yyyy-MM", "--MM", "---dd", "--MM-dd" };

    public String generate(Datatype datatype, ContextProviderImpl cp) {
        // ID-typed values are returned without any validity check.
        if (datatype.getIdType() == Datatype.ID_TYPE_ID) {
            return SchemaTools.getID();
        }
        List candidates = new ArrayList();
        // A datatype that is not an XSDatatype gets no enumeration, range or length candidates,
        // only the fixed and date ones.
        XSDatatype dt = (datatype instanceof XSDatatype) ? (XSDatatype) datatype : null;
        EnumerationFacet e = (dt != null) ? (EnumerationFacet) dt
                .getFacetObject(XSDatatype.FACET_ENUMERATION) : null;
        if (e != null) {
            for (Iterator iter = e.values.iterator(); iter.hasNext();) {
                // Enumeration values are stored as value objects, so each is converted back to its
                // lexical form in the given context.
                candidates.add(dt.convertToLexicalValue(iter.next(), cp));
            }
        }
        candidates.addAll(Arrays.asList(CANDIDATES));
        if (dt != null) {
            // Only the inclusive limits are tried; each limit value is itself valid for its facet.
            String[] limits = { XSDatatype.FACET_MININCLUSIVE, XSDatatype.FACET_MAXINCLUSIVE };
            for (int i = 0; i < limits.length; i++) {
                RangeFacet r = (RangeFacet) dt.getFacetObject(limits[i]);
                if (r != null) {
                    candidates.add(dt.convertToLexicalValue(r.limitValue, cp));
                }
            }
            LengthFacet l = (LengthFacet) dt.getFacetObject(XSDatatype.FACET_LENGTH);
            MinLengthFacet m = (MinLengthFacet) dt.getFacetObject(XSDatatype.FACET_MINLENGTH);
            // length takes precedence over minLength; with neither, length is 0 and the string is
            // empty.
            int length = (l != null) ? l.length : (m != null) ? m.minLength : 0;
            // Example: minLength 3 gives three NUL characters that replace turns into "xxx".
            candidates.add(new String(new char[length]).replace('\0', 'x'));
        }
        // One Date serves every pattern, so all date candidates describe the same instant;
        // Locale.US fixes the output to ASCII digits.
        Date now = new Date();
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            candidates.add(new SimpleDateFormat(DATE_FORMATS[i], Locale.US).format(now));
        }
        for (Iterator iter = candidates.iterator(); iter.hasNext();) {
            String value = (String) iter.next();
            try {
                // The first valid candidate wins, so enumeration values are preferred over every
                // generic guess.
                if (datatype.isValid(value, cp)) {
                    return value;
                }
            } catch (RuntimeException ex) {
                // some datatypes fail on a malformed value (duration on ""): not valid
            }
        }
        // Reached only after every collected candidate was rejected or made the check throw.
        throw new GenerationException("No value found for datatype " + datatype);
    }
}
