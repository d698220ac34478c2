/*
 * Mutable parse-tree node. Children are added with addChild in call order, and readers see them
 * only through an unmodifiable view of the same list.
 */
package app.parser.ast;

import com.uc.application.pelvedor.cep.parser.ASTNodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultAstNode implements AstNode {
    private List<AstNode> children = new ArrayList();
    /**
     * This field must stay declared after children, because field initializers run in order and
     * wrapping a null list throws. It wraps the live list, so nodes added by addChild show
     * through, while callers cannot change it.
     */
    private List<AstNode> unmodifiableChildren = Collections.unmodifiableList(children);
    private String text;
    private ASTNodeType type;

    public DefaultAstNode(ASTNodeType type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override // app.parser.ast.AstNode
    public List<AstNode> getChildren() {
        return this.unmodifiableChildren;
    }

    public void addChild(DefaultAstNode defaultASTNode) {
        this.children.add(defaultASTNode);
        defaultASTNode.getClass();
    }

    @Override // app.parser.ast.AstNode
    public String getText() {
        return this.text;
    }

    @Override // app.parser.ast.AstNode
    public ASTNodeType getType() {
        return this.type;
    }
}
