package de.callalor.xe.schema.tools;

/**
 * A structure that contains the sequence number, the sequence index (occurrence) and a flag.
 * The flag indicates that a matching cardinality has already been assigned.
 */
public class AssignableOccurrenceSet extends OccurrenceSet
{
  protected boolean assigned=false;

  /**
   * Constructor.
   *
   * @param  id  String - the element id.
   * @param  occurrence    int - The occurrence number of this element in a sequence.
   * @param  assigned boolean - Indicates that this set already builds a matching cardinality pair. 
   */
  public AssignableOccurrenceSet(String id, int occurrence, boolean assigned)
  {
    super(id,occurrence);
    // The constructor argument replaces the field's default false, so the initial flag is always
    // the one passed in.
    setAssigned(assigned);
  }

 /**
  * Returns an indicator that this set is already assigned. In this case it builds a matching 
  * cardinality pair.
  *
  * @return boolean - TRUE means assigned, otherwise not.
  */
  public boolean isAssigned()
  {
    return this.assigned;
  }

 /**
  * Set the assigned flag.
  *
  * @param  flag boolean - the new value of the assigned flag.
  */
  public void setAssigned(boolean flag)
  {
    this.assigned=flag;
  }

 /**
  * Returns the string 'identifier=occurrence' or 'identifier=occurrence*'.
  *
  * @return String.
  */
  public String toString()
  {
    // An identifier "a" with occurrence 2 gives "a=2*" when assigned and "a=2" otherwise.
    return getIdentifier() + "=" + getOccurrence() + (isAssigned() ? "*" : "");
  }
}
