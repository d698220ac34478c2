package com.uc.application.pelvedor.cep.parser;

/**
 * Kind of a node in a compiled event-pattern tree: the program root, the leaves (an event
 * identifier, an integer literal) and the binary operators (and, or, followed-by, on, count).
 */
public enum ASTNodeType {
    Program,
    Identifier,
    IntLiteral,
    And,
    Or,
    FollowedBy,
    On,
    Count
}
