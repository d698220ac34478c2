/*
 * Read-only view of a parse-tree node: its type, its text and its child nodes.
 */
package app.parser.ast;

import com.uc.application.pelvedor.cep.parser.ASTNodeType;

import java.util.List;

public interface AstNode {
    List<AstNode> getChildren();

    String getText();

    ASTNodeType getType();
}
