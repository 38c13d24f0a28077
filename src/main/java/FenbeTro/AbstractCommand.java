package FenbeTro;

/** Base of the commands. */
abstract class AbstractCommand {
}
