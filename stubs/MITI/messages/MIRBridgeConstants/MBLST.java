package MITI.messages.MIRBridgeConstants;

import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralsCollection;

import java.util.ArrayList;

/**
 * Stand-in for the maker's generated list of MIMB bridges (not available), in MBSP's style:
 * the bridges that the MIMB stand-in knows. Both Repository bridges belong to the processing
 * synchronization group "Repository"; FileImport belongs to none.
 */
public class MBLST extends TextLiteralsCollection
{
    private static final ArrayList<TextLiteral> ALL_LITERALS = new ArrayList<TextLiteral>();

    private static final String PREFIX = "MBLST";

    // Method for global code prefix
    public static String prefix() {return PREFIX;}
    public String getPrefix() {return prefix();}

    @Override
    protected String getDocumentId() { return "MIRBridgeConstants"; }

    public static final BridgeSpecificationLiteral REPOSITORY_IMPORT = new BridgeSpecificationLiteral(
        "RepositoryImport", // bridge identifier and direction
        "Model repository (import)", // bridge name
        "Repository" // processing synchronization group
    );

    public static final BridgeSpecificationLiteral REPOSITORY_EXPORT = new BridgeSpecificationLiteral(
        "RepositoryExport", // bridge identifier and direction
        "Model repository (export)", // bridge name
        "Repository" // processing synchronization group
    );

    public static final BridgeSpecificationLiteral FILE_IMPORT = new BridgeSpecificationLiteral(
        "FileImport", // bridge identifier and direction
        "Model file (import)", // bridge name
        null // processing synchronization group
    );

    static
    {
        ALL_LITERALS.add(REPOSITORY_IMPORT);
        ALL_LITERALS.add(REPOSITORY_EXPORT);
        ALL_LITERALS.add(FILE_IMPORT);


        new MBLST().loadLocalizations();
    }

    @Override
    protected ArrayList<TextLiteral> listAllTextLiterals()
    {
        return ALL_LITERALS;
    }
}
