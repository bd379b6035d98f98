package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.Command;
import de.callalor.xe.plugins.le.ObserverableSubject;
import de.callalor.xe.plugins.le.ObserverableSubjectImpl;

import java.util.Vector;

/**
 * Diese Klasse realisiert den UndoManager für den Layout-Editor
 * Sie verwaltet Undo- und Redo-Kommandos und führt diese aus.
 *
 */
public class CommandProcessor extends ObserverableSubjectImpl implements ObserverableSubject {

	/**
	 * Hält UndoCommands.
	 */
    private Vector undoCommands = new Vector();

    /**
     * Anz. ausgeführter Undo Kommandos
     */
    private int undoCounter = 0;

    /**
     * Hält RedoCommands.
     */
    private Vector redoCommands = new Vector();

    /**
     * Anz. Redo Kommandos.
     */
    private int redoCounter = 0;

    /**
     * Anz. gültiger Undo- und Redokommandos.
     */
    private int limit = 30;


    /**
     * Konstruktor
     */
    public CommandProcessor() {
        // Holds two stacks of at most limit commands each. The counters always equal the stack
        // sizes, and the newest entry is at the end.
        super();
    }

    /** Gibt sich selbst zurück
     * (non-Javadoc)
     * @see de.callalor.xe.plugins.le.ObserverableSubject#getState()
     */
    public Object getState() {
        // Observers receive the processor itself and query it, for example for the last undoable
        // command.
        return this;
    }

    /**
     * Setzt die Anz. Undo-Kommandos, die wieder herstellbar sein sollen.
     *
     * @param newLimit
     */
    public void setLimit(int newLimit) {
        limit = newLimit;
    }

    /**
	 * Liefert die Anz. Undo-Buffergröße
	 *
	 * @return int
	 */
    public int getLimit() {
        return limit;
    }

    /**
     * Redoed das letzte UndoCommand.
     */
    public void redo() {
    	// holt das letzte RedoCommand
        Command cmd = popRedoCmd();
        if (cmd == null) {
            return;
        }
        System.out.println("Redoing command: " + cmd.getDescription());
        // Commands that cmd runs itself keep the commands still to be redone.
        Vector pending = new Vector(redoCommands);
        // führt es aus
        cmd.redo();
        redoCommands = pending;
        redoCounter = pending.size();
        // setzt es auf die Undo Queue
        pushUndoCmd(cmd);
        notifyObservers();
    }

    /**
     * Undoed das letzte ausgeführte Kommando.
     */
    public void undo() {
    	// holt das letzte ausgeführte Kommando
        Command cmd = popUndoCmd();
        if (cmd == null) {
            return;
        }
        // The command is undone before being offered to the redo stack. A command that is not
        // redoable is dropped for good.
        System.out.println("Undoing command: " + cmd.getDescription());
        cmd.undo();
        if (cmd.isRedoable()) {
            pushRedoCmd(cmd);
            notifyObservers();
        }
        notifyObservers();
    }

    /**
     * Führt ein Kommando aus und setzt es auf die
     * UndoQueue, wenn es undoable ist.
     * @param cmd
     */
    public void execute(Command cmd) {
        System.out.println("Executing command: " + cmd.getDescription());
         // The command is pushed before it runs, so removeLastExecutedCmd can take it off again if
         // execution fails.
         if (cmd.isUndoable()) {
            // A new command drops the commands undone before it.
            redoCommands.removeAllElements();
            redoCounter = 0;
            // Fügt ein Undo-Command hinzu
            pushUndoCmd(cmd);
            notifyObservers();
        }
        cmd.execute();
    }

    /**
     * Legt ein Undo-Kommando auf die Queue.
     * @param cmd
     */
    protected void pushUndoCmd(Command cmd) {
    	// wenn buffermax erreicht
        if (undoCounter >= limit) {
        	// löscht ältestes Element
            undoCommands.remove(0);
        } else
        	// erhöht Kommandoanzahl
            undoCounter++;

        // fügt neues Undocommand ans Ende der Liste
        undoCommands.add(cmd);
    }

    /**
     * Popt das aktuellste Undo-Kommando von der Queue.
     * @return Command, das aktuellste ausgeführte Kommando
     */
    public Command popUndoCmd() {
        Command cmd = null;
        // An empty stack yields null rather than an exception.
        if (undoCounter == 0) {
            return null;
        }
        // aktuellstes Undo ermitteln
        cmd = (Command) undoCommands.elementAt(undoCounter - 1);
        // und löschen
        undoCommands.remove(undoCounter - 1);
        undoCounter--;
        return cmd;
    }

    /**
     * Legt ein Redo-Kommando auf die Queue.
     * @param cmd
     */
    protected void pushRedoCmd(Command cmd) {
    	// wenn Anz. erlaubter Redos erreicht
        if (redoCounter >= limit) {
        	// ältestes Redo löschen
            redoCommands.remove(0);
        } else {
        	// sonst erhöhen wir die Anzahl
            redoCounter++;
        }
        // und fügen das neue Redo-Kommando hinzu
        redoCommands.add(cmd);
    }

    /**
     * Popt das letzte Redo-Kommando von der Queue
     * @return Command, das aktuelle Redokommando
     */
    public Command popRedoCmd() {
        Command cmd = null;
        // An empty redo stack yields null.
        if (redoCounter == 0) {
            return null;
        }
        cmd = (Command) redoCommands.elementAt(redoCounter - 1);
        redoCommands.remove(redoCounter - 1);
        redoCounter--;
        return cmd;
    }

    /**
     * Liefert das letzte ausgeführte Undo-Command.
     * @return Command, null wenn nicht vorhanden
     */
    public Command getLastUndoableCommand() {
        if (undoCommands.isEmpty()) {
            return null;
        }
        // Letztes Command liefern
        return (Command) undoCommands.lastElement();
    }

    /**
     * Liefert das letzte ausgeführte Redo-Command.
     * @return Command, null wenn nicht vorhanden
     */
    public Command getLastRedoableCommand() {
        if (redoCommands.isEmpty()) {
            return null;
        }
        return (Command) redoCommands.lastElement();
    }

    /**
     * Entfernt das aktuelste Kommando von der Queue.
     * Wird z. B. verwendet, wenn das Command fehlgeschlagen ist.
     */
    public void removeLastExecutedCmd() {
        // Drops the newest undo entry without undoing it. The command's changes stay in the
        // layout.
        popUndoCmd();
        notifyObservers();
    }

    /**
     * Leert alle Queues und resettet die Counters.
     */
    public void resetQueues() {
        // queues löschen
        undoCommands.removeAllElements();
        redoCommands.removeAllElements();
        // Counters
        undoCounter = 0;
        // Both counters are reset together with the vectors so that they match the sizes again.
        redoCounter = 0;
        notifyObservers();
    }

    /**
	 * Liefert die Anz. in den Puffer gelegter Commands
	 * @return int
	 */
	public int getExecutedCommandsCount() {
        return undoCounter;
    }
}
