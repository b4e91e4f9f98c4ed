package unnamed

/**
 * Each of the three parts may be null independently of the others.
 */
class ResolvedBundle(
    val primary: PrimaryPart?,
    val secondary: SecondaryPart?,
    val tertiary: TertiaryPart?
)
