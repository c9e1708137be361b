package MITI.util.text;

/**
 * Stand-in for the maker's MITI.util.text.BridgeSpecificationLiteral (not available):
 * a bridge, by its id &lt;Bridge&gt;&lt;Direction&gt;, and the processing-synchronization
 * group it belongs to (null: none).
 */
public class BridgeSpecificationLiteral extends TextLiteral {
    private final String processingSynchronization;

    public BridgeSpecificationLiteral(String id, String text, String processingSynchronization) {
        super(id, text);
        this.processingSynchronization = processingSynchronization;
    }

    public String getId() {
        return getName();
    }

    public String getBridge_ProcessingSynchronization() {
        return processingSynchronization;
    }
}
